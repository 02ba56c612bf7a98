/*
 * Serializable holder for a named entry with a logo, a parameter string, a short name and an
 * index, each exposed through a getter and setter that store values unchanged.
 */
package unnamed;

import java.io.Serializable;

public final class NamedLogoItem implements Serializable {
    public String name;
    public String logo;
    public String parameter;
    public String shortName;
    /**
     * Boxed, so it starts at 0 but setIndex can set it to null, and any caller that unboxes it
     * must allow for that.
     */
    public Integer index = 0;

    public final String getName() {
        return name;
    }

    public final void setName(String str) {
        this.name = str;
    }

    public final String getLogo() {
        return logo;
    }

    public final void setLogo(String str) {
        this.logo = str;
    }

    public final String getParameter() {
        return parameter;
    }

    public final void setParameter(String str) {
        this.parameter = str;
    }

    public final String getShortName() {
        return shortName;
    }

    public final void setShortName(String str) {
        this.shortName = str;
    }

    public final Integer getIndex() {
        return index;
    }

    public final void setIndex(Integer num) {
        this.index = num;
    }
}
