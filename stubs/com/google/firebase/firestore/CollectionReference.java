// Stand-in for Cloud Firestore (not served): a collection whose query finds no documents.
package com.google.firebase.firestore;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.Collections;

public class CollectionReference {

    CollectionReference() {
    }

    public Task<QuerySnapshot> get() {
        return Tasks.forResult(new QuerySnapshot(Collections.<DocumentSnapshot>emptyList()));
    }
}
