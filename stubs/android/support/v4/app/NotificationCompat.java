/* Stand-in for the support library's NotificationCompat (android.support.v4.app): builds a real android.app.Notification through Notification.Builder. */
package android.support.v4.app;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;

public class NotificationCompat {

    public static class Builder {
        private final Notification.Builder builder;

        public Builder(Context context, String channelId) {
            // This stub always calls the Notification.Builder constructor that takes a channel id,
            // which the platform has only from API 26; the support library's builder also runs on
            // older levels, where it ignores the channel.
            builder = new Notification.Builder(context, channelId);
        }

        public Builder setSmallIcon(int icon) {
            builder.setSmallIcon(icon);
            return this;
        }

        public Builder setContentTitle(CharSequence title) {
            builder.setContentTitle(title);
            return this;
        }

        public Builder setContentText(CharSequence text) {
            builder.setContentText(text);
            return this;
        }

        public Builder setDefaults(int defaults) {
            builder.setDefaults(defaults);
            return this;
        }

        public Builder setContentIntent(PendingIntent intent) {
            builder.setContentIntent(intent);
            return this;
        }

        public Builder setAutoCancel(boolean autoCancel) {
            builder.setAutoCancel(autoCancel);
            return this;
        }

        public Builder setOngoing(boolean ongoing) {
            builder.setOngoing(ongoing);
            return this;
        }

        public Builder extend(WearableExtender extender) {
            builder.extend(extender.extender);
            return this;
        }

        public Notification build() {
            return builder.build();
        }
    }

    public static class WearableExtender {
        final Notification.WearableExtender extender = new Notification.WearableExtender();

        public WearableExtender addAction(Action action) {
            extender.addAction(action.action);
            return this;
        }

        public WearableExtender setContentAction(int actionIndex) {
            extender.setContentAction(actionIndex);
            return this;
        }
    }

    public static class Action {
        final Notification.Action action;

        Action(Notification.Action action) {
            this.action = action;
        }

        public static class Builder {
            private final Notification.Action.Builder builder;

            public Builder(int icon, CharSequence title, PendingIntent intent) {
                builder = new Notification.Action.Builder(icon, title, intent);
            }

            public Builder extend(WearableExtender extender) {
                builder.extend(extender.extender);
                return this;
            }

            public Builder addRemoteInput(RemoteInput remoteInput) {
                builder.addRemoteInput(remoteInput.remoteInput);
                return this;
            }

            public Builder setAllowGeneratedReplies(boolean allow) {
                builder.setAllowGeneratedReplies(allow);
                return this;
            }

            public Action build() {
                return new Action(builder.build());
            }
        }

        public static class WearableExtender {
            final Notification.Action.WearableExtender extender = new Notification.Action.WearableExtender();

            public WearableExtender setHintLaunchesActivity(boolean hint) {
                extender.setHintLaunchesActivity(hint);
                return this;
            }

            public WearableExtender setHintDisplayActionInline(boolean hint) {
                extender.setHintDisplayActionInline(hint);
                return this;
            }
        }
    }
}
