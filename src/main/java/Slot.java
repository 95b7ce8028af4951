/**
 * Holds a value fixed at construction, plus enabled, selected and counter state that can change.
 * New slots start enabled, unselected and at count 0, and increment adds one to the counter.
 */
public final class Slot {
    private Object value;
    private boolean enabled = true;
    private boolean selected = false;
    private int counter = 0;

    /**
     * The no-argument form leaves the value null.
     */
    public Slot(){
        value = null;
    }
    public Slot(Object value){
        this.value = value;
    }

    public final void setSelected(boolean selected){
        this.selected = selected;
    }

    public final boolean isSelected(){
        return selected;
    }

    public final Object getValue(){
        return value;
    }

    public final boolean isEnabled(){
        return enabled;
    }

    public final void setEnabled(boolean enabled){
        this.enabled = enabled;
    }
    public final void setCounter(int counter){
        this.counter = counter;
    }
    public final int getCounter(){
        return counter;
    }
    public final void increment(){
        counter++;
    }
}
