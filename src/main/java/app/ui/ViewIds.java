/*
 * Copies view ids from the app's R class into static constants of the same names, so other code
 * can refer to them through this class. Each value is read from R.id when the class is
 * initialized, and nothing here computes or changes it.
 */
package app.ui;

import com.arihant.publication.R;

/** View ids read by ButtonLayoutBinding and ItemDetailBinding. */
public final class ViewIds {
    /**
     * Every name matches its R.id field exactly, so renaming or removing an id in the layout XML
     * removes that R field and this line stops compiling.
     */
    public static final int introAnimation = R.id.introAnimation;
    public static final int actionButton = R.id.actionButton;
    public static final int iconImage = R.id.iconImage;
    public static final int buttonContainer = R.id.buttonContainer;
    public static final int progressAnimation = R.id.progressAnimation;
    public static final int messageText = R.id.messageText;
    public static final int backIcon = R.id.backIcon;
    public static final int logoImage = R.id.logoImage;
    public static final int detailActionButton = R.id.detailActionButton;
    public static final int topPanel = R.id.topPanel;
    public static final int middlePanel = R.id.middlePanel;
    public static final int bottomPanel = R.id.bottomPanel;
    public static final int leftIcon = R.id.leftIcon;
    public static final int rightIcon = R.id.rightIcon;
    public static final int closeIcon = R.id.closeIcon;
    public static final int headerLayout = R.id.headerLayout;
    public static final int footerLayout = R.id.footerLayout;
    public static final int buttonRow = R.id.buttonRow;
    public static final int badgeLayout = R.id.badgeLayout;
    public static final int loadingAnimation = R.id.loadingAnimation;
    public static final int titleText = R.id.titleText;
    public static final int subtitleText = R.id.subtitleText;
    public static final int descriptionText = R.id.descriptionText;
    public static final int priceText = R.id.priceText;
    public static final int dateText = R.id.dateText;
    public static final int ratingText = R.id.ratingText;
    public static final int progressBar = R.id.progressBar;
}
