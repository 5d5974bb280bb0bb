/*
 * Stand-in for Google+'s PersonBuffer (com.google.android.gms.plus.model.people).
 */
package com.google.android.gms.plus.model.people;

import java.util.ArrayList;
import java.util.List;

public class PersonBuffer {

    /**
     * Always empty; nothing ever adds to it.
     */
    private final List<Person> people = new ArrayList<Person>();

    public int getCount() {
        return people.size();
    }

    public Person get(int position) {
        return people.get(position);
    }

    public void release() {
        people.clear();
    }
}
