// Stand-in for AppMetrica push (not served): the messaging service the app's push receiver
// extends; it adds nothing to FirebaseMessagingService and reports nothing.
package com.yandex.metrica.push.firebase;

import com.google.firebase.messaging.FirebaseMessagingService;

public class MetricaMessagingService extends FirebaseMessagingService {
}
