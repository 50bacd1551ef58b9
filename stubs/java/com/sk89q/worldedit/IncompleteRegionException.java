// Stand-in for WorldEdit's IncompleteRegionException: the selection is not complete.
package com.sk89q.worldedit;

public class IncompleteRegionException extends Exception {
    public IncompleteRegionException() {
        super("Make a region selection first.");
    }
}
