/*
 * Unchecked model errors. AlreadyExists carries the ConnectionSync it concerns, while
 * Unrecoverable and Network only mark the kind of failure.
 */
package com.sydato.android.model;

public class Error extends RuntimeException {

    public static class Unrecoverable extends Error {
    }

    public static class AlreadyExists extends Error {
        private final ConnectionSync sync;

        public ConnectionSync getSync() {
            return sync;
        }

        public AlreadyExists(ConnectionSync sync) {
            this.sync = sync;
        }
    }

    public static class Network extends Error {}
}
