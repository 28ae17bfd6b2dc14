/*
 * Walks a slice of a char array as an attributed character iterator whose text carries no
 * attributes. begin and end bound the slice, and index is the cursor that first, last, next,
 * previous and setIndex move. current reads the array only while the cursor lies inside the slice
 * and returns DONE otherwise.
 */
package com.dravivik.util.render;

import java.text.AttributedCharacterIterator;
import java.util.Collections;
import java.util.Map;
import java.util.Set;

/**
 * Iterates over text[offset .. offset + length) without attributes: the whole range is one run.
 */
public class CharIterator implements AttributedCharacterIterator {

    private char[] text;
    private int begin;
    private int end;
    private int index;

    /**
     * For offset 2 and length 5 over "##Hello##", begin is 2, end is 7 and the cursor starts on
     * 'H'. The array itself is held, not copied.
     */
    public CharIterator(char[] text, int offset, int length) {
        this.text = text;
        this.begin = offset;
        this.end = offset + length;
        this.index = offset;
    }

    public char first() {
        this.index = this.begin;
        return this.current();
    }

    public char last() {
        // An empty range has no last char, so the index stays at the end.
        this.index = this.end > this.begin ? this.end - 1 : this.end;
        return this.current();
    }

    public char current() {
        return this.index >= this.begin && this.index < this.end ? this.text[this.index] : DONE;
    }

    public char next() {
        // Stepping past the last char parks the cursor at end, where current also gives DONE; an
        // empty slice goes straight there.
        if (this.index < this.end - 1) {
            return this.text[++this.index];
        }
        this.index = this.end;
        return DONE;
    }

    public char previous() {
        // At begin the cursor stays put; from end it moves back onto the last char.
        if (this.index <= this.begin) {
            return DONE;
        }
        return this.text[--this.index];
    }

    public char setIndex(int position) {
        // end itself is accepted, as the interface requires, and reads as DONE.
        if (position < this.begin || position > this.end) {
            throw new IllegalArgumentException("Invalid index: " + position);
        }
        this.index = position;
        return this.current();
    }

    public int getBeginIndex() {
        return this.begin;
    }

    public int getEndIndex() {
        return this.end;
    }

    public int getIndex() {
        return this.index;
    }

    public Object clone() {
        try {
            // The shallow copy shares the text array but has its own cursor.
            return super.clone();
        } catch (CloneNotSupportedException e) {
            throw new InternalError(e.getMessage());
        }
    }

    public int getRunStart() {
        return this.begin;
    }

    public int getRunStart(Attribute attribute) {
        return this.begin;
    }

    public int getRunStart(Set<? extends Attribute> attributes) {
        return this.begin;
    }

    public int getRunLimit() {
        return this.end;
    }

    public int getRunLimit(Attribute attribute) {
        return this.end;
    }

    public int getRunLimit(Set<? extends Attribute> attributes) {
        return this.end;
    }

    public Map<Attribute, Object> getAttributes() {
        return Collections.emptyMap();
    }

    public Object getAttribute(Attribute attribute) {
        return null;
    }

    public Set<Attribute> getAllAttributeKeys() {
        return Collections.emptySet();
    }
}
