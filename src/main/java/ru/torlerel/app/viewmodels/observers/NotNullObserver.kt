/*
 * Wraps a callback as a LiveData Observer that drops null values and forwards the rest.
 */
package ru.torlerel.app.viewmodels.observers

import androidx.lifecycle.Observer

class NotNullObserver<T>( block: (T) -> Unit ) : Observer<T> {

    val block = block;

    override fun onChanged( t: T? ) {
        if( t == null )
            return;
        block( t );
    }
}
