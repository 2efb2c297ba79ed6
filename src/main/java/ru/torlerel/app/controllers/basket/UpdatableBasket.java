/*
 * Keeps a list of listeners for basket count changes, held by weak references so that registering
 * does not keep a listener alive. callUpdateListeners notifies each live listener and prunes
 * cleared ones, while addUpdateListener skips duplicates by identity. Both methods lock the list
 * itself, so registration and notification never interleave.
 */
package ru.torlerel.app.controllers.basket;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;

public class UpdatableBasket {
    public interface IBasketUpdateListener {
        void onBasketUpdate( Integer sum );
    }

    private ArrayList<WeakReference<IBasketUpdateListener>> mListeners = new ArrayList<WeakReference<IBasketUpdateListener>>();

    protected UpdatableBasket() {}

    public void callUpdateListeners( int count ) {
        synchronized( mListeners ) {
            Iterator<WeakReference<IBasketUpdateListener>> iterator = mListeners.iterator();

            while( iterator.hasNext() ) {
                WeakReference<IBasketUpdateListener> listenerWeakReference = iterator.next();
                IBasketUpdateListener listener = listenerWeakReference.get();

                if( listener == null ) {
                    // Removing through the iterator drops collected listeners without a
                    // ConcurrentModificationException.
                    iterator.remove();
                    continue;
                }

                // Listeners run while the lock is held, so a listener that blocks holds up
                // registration from other threads.
                listener.onBasketUpdate( count );
            }
        }
    }

    public void addUpdateListener( IBasketUpdateListener updateBasketListener ) {
        synchronized (mListeners) {
            boolean exists = false;

            for( WeakReference<IBasketUpdateListener> ref : mListeners ) {
                IBasketUpdateListener listener = ref.get();

                if( listener == updateBasketListener ){
                    exists = true;
                }
            }

            if( !exists ) {
                mListeners.add( new WeakReference<IBasketUpdateListener>( updateBasketListener ) );
            }
        }
    }
}
