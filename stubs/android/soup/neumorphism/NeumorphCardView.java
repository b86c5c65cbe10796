// Stand-in for soup.neumorphism.NeumorphCardView (neumorphism library, not served on Maven Central):
// a plain card frame without the soft-shadow drawing.
package soup.neumorphism;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class NeumorphCardView extends FrameLayout {
    public NeumorphCardView(Context context) {
        super(context);
    }

    public NeumorphCardView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NeumorphCardView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    private int shapeType;

    /** The shape (flat, pressed, basin) the card is drawn with; this stand-in keeps it only. */
    public void setShapeType(int shapeType) {
        this.shapeType = shapeType;
    }
}
