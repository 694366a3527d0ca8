/* Stand-in for the wearable support library's ComplicationData (android.support.wearable.complications): the fields a complication provider
   gives a watch face for one complication. */
package android.support.wearable.complications;

import android.app.PendingIntent;
import android.graphics.drawable.Icon;

public class ComplicationData {
    public static final int TYPE_SHORT_TEXT = 3;
    public static final int TYPE_LONG_TEXT = 4;
    public static final int TYPE_RANGED_VALUE = 5;
    public static final int TYPE_ICON = 6;
    public static final int TYPE_SMALL_IMAGE = 7;
    public static final int TYPE_LARGE_IMAGE = 8;
    public static final int IMAGE_STYLE_PHOTO = 1;

    private final int type;
    private float value;
    private float minValue;
    private float maxValue;
    private ComplicationText shortText;
    private ComplicationText shortTitle;
    private ComplicationText longText;
    private ComplicationText longTitle;
    private Icon icon;
    private Icon smallImage;
    private Icon largeImage;
    private int imageStyle;
    private PendingIntent tapAction;

    private ComplicationData(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }

    public float getValue() {
        return value;
    }

    public ComplicationText getShortText() {
        return shortText;
    }

    public ComplicationText getLongText() {
        return longText;
    }

    public Icon getIcon() {
        return icon;
    }

    public PendingIntent getTapAction() {
        return tapAction;
    }

    public static final class Builder {
        private final ComplicationData data;

        public Builder(int type) {
            data = new ComplicationData(type);
        }

        public Builder setValue(float value) {
            data.value = value;
            return this;
        }

        public Builder setMinValue(float minValue) {
            data.minValue = minValue;
            return this;
        }

        public Builder setMaxValue(float maxValue) {
            data.maxValue = maxValue;
            return this;
        }

        public Builder setShortText(ComplicationText text) {
            data.shortText = text;
            return this;
        }

        public Builder setShortTitle(ComplicationText title) {
            data.shortTitle = title;
            return this;
        }

        public Builder setLongText(ComplicationText text) {
            data.longText = text;
            return this;
        }

        public Builder setLongTitle(ComplicationText title) {
            data.longTitle = title;
            return this;
        }

        public Builder setIcon(Icon icon) {
            data.icon = icon;
            return this;
        }

        public Builder setSmallImage(Icon image) {
            data.smallImage = image;
            return this;
        }

        public Builder setLargeImage(Icon image) {
            data.largeImage = image;
            return this;
        }

        public Builder setImageStyle(int style) {
            data.imageStyle = style;
            return this;
        }

        public Builder setTapAction(PendingIntent action) {
            data.tapAction = action;
            return this;
        }

        public ComplicationData build() {
            // Only short and long text are checked in this stub; the library's builder also throws
            // when another type lacks its required field, such as an icon for TYPE_ICON.
            if (data.type == TYPE_SHORT_TEXT && data.shortText == null || data.type == TYPE_LONG_TEXT && data.longText == null)
                throw new IllegalStateException("Field required for type " + data.type + " is missing");
            return data;
        }
    }
}
