/*
 * A titled group of keyword strings with a sort number; groups order by that number.
 */
package com.bravonor.airitireader.ReaderViewer.Model;

import java.util.ArrayList;
import java.util.List;

public class KeywordEntities implements Comparable {
    public String Title = "";
    public List<String> items = new ArrayList<>();
    private int no = 0;

    public KeywordEntities() {

    }

    public int getNo() {
        return no;
    }

    public void setNO(int no) {
        this.no = no;
    }


    /**
     * Compares the no field alone: 2 sorts before 5, and equal numbers give 0 whatever Title and
     * items hold.
     */
    @Override
    public int compareTo(Object obj) {
        return this.getNo() < ((KeywordEntities) obj).getNo() ? -1 : this.getNo() == ((KeywordEntities) obj).getNo() ? 0 : 1;
    }
}
