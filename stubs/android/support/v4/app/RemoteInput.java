/* Stand-in for the support library's RemoteInput (android.support.v4.app): builds an android.app.RemoteInput. */
package android.support.v4.app;

/**
 * Lacks the support class's static addResultsToIntent and getResultsFromIntent.
 */
public class RemoteInput {
    final android.app.RemoteInput remoteInput;

    RemoteInput(android.app.RemoteInput remoteInput) {
        this.remoteInput = remoteInput;
    }

    public static class Builder {
        private final android.app.RemoteInput.Builder builder;

        public Builder(String resultKey) {
            builder = new android.app.RemoteInput.Builder(resultKey);
        }

        public Builder setLabel(CharSequence label) {
            builder.setLabel(label);
            return this;
        }

        public Builder setChoices(CharSequence[] choices) {
            builder.setChoices(choices);
            return this;
        }

        public Builder setAllowFreeFormInput(boolean allow) {
            builder.setAllowFreeFormInput(allow);
            return this;
        }

        public RemoteInput build() {
            return new RemoteInput(builder.build());
        }
    }
}
