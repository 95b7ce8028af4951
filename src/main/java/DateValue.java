/*
 * Holds a moment either as a Date or as unparsed text; toString returns whichever form is present,
 * and getMillis parses the text through MessageUtils.parseDateStamp only when no Date exists.
 */
import java.util.Date;

public final class DateValue {

    private Date date;
    private String text;

    public DateValue() {
        this.date = new Date();
        this.text = null;
    }

    /**
     * The given Date is kept by reference, so setMillis also moves the caller's object.
     */
    public DateValue(Date d) {
        this.date = d;
        this.text = null;
    }

    public DateValue(long d) {
        this.date = new Date(d);
        this.text = null;
    }

    public DateValue(String text) {
        this.text = text;
        this.date = null;
    }


    public final String toString() {
        if (this.date != null) {
            return this.date.toString();
        } else {
            return this.text;
        }
    }

    public final long getMillis() {
        if (this.date != null) {
            return this.date.getTime();
        } else {
            return MessageUtils.parseDateStamp(text);
        }
    }

    /**
     * A value built from text ignores this call.
     */
    public final void setMillis(long d) {
        if (this.date != null) {
            this.date.setTime(d);
        }
    }

    public final Date getDate() {
        return this.date;
    }
}
