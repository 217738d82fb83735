package app.model;

import java.io.Serializable;

/**
 * Common base of the data beans.
 */
public class TypedItem implements Serializable {

    /**
     * Serializable, so subclasses can be passed in an Intent or Bundle as Serializable extras.
     */
    public TypedItem() {
    }
}
