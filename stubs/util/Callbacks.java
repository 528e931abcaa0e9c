// Stand-in for the reward SDK's callback types: one result handed back to the caller.
package util;

public final class Callbacks {

    public interface ResultCallback<T> {
        void onResult(T result);
    }
}
