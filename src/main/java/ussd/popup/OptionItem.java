/*
 * Plain value pairing an option's label with whether its row is drawn right-aligned.
 */
package ussd.popup;

public class OptionItem {
    public String text;
    public boolean rightAligned;

    public OptionItem(String text, boolean rightAligned) {
        this.text = text;
        this.rightAligned = rightAligned;
    }
}
