// Stand-in for soup.neumorphism.NeumorphImageView (neumorphism library, not served on Maven Central):
// a plain ImageView without the soft-shadow drawing.
package soup.neumorphism;

import android.content.Context;
import android.util.AttributeSet;

public class NeumorphImageView extends androidx.appcompat.widget.AppCompatImageView {
    public NeumorphImageView(Context context) {
        super(context);
    }

    public NeumorphImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
