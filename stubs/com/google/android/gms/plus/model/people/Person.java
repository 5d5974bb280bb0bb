/*
 * Stand-in for Google+'s Person (com.google.android.gms.plus.model.people): the signed-in account's
 * person, with no cover photo or picture.
 */
package com.google.android.gms.plus.model.people;

public class Person {

    public interface Cover {
        CoverPhoto getCoverPhoto();

        interface CoverPhoto {
            String getUrl();
        }
    }

    public interface Image {
        String getUrl();
    }

    private final String displayName;

    public Person(String displayName) {
        this.displayName = displayName;
    }

    public String getDisplayName() {
        return displayName;
    }

    public Cover getCover() {
        return null;
    }

    public Image getImage() {
        return new Image() {
            @Override
            public String getUrl() {
                return null;
            }
        };
    }
}
