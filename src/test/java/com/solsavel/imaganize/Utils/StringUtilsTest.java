/*
 * Unit tests for StringUtils: ellipsize's cut at a length limit, and the round trip of joining a
 * list with Preferences.SEP and splitting it back, as the album bar lists are stored.
 */
package com.solsavel.imaganize.Utils;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

public class StringUtilsTest {

    @Test
    public void ellipsizeCutsOnlyWhatIsLonger() {
        // Keeps the first 3 characters and appends "...", so the result is longer than the limit;
        // a string of exactly the limit stays unchanged.
        assertEquals("abc...", StringUtils.ellipsize("abcdef", 3));
        assertEquals("abc", StringUtils.ellipsize("abc", 3));
        assertNull(StringUtils.ellipsize(null, 3));
    }

    @Test
    public void mergeAndUnmergeKeepTheAlbumBarLists() {
        ArrayList<String> paths = new ArrayList<>(Arrays.asList("/sdcard/Pictures/Photos/", "", "%trash%"));
        String merged = StringUtils.mergeStringArrayList(paths, Preferences.SEP);
        // The empty middle entry becomes two adjacent separators and comes back as "" when split.
        assertEquals("/sdcard/Pictures/Photos/#!##!#%trash%", merged);
        assertEquals(paths, StringUtils.unmergeStringArrayList(merged, Preferences.SEP));
        assertEquals(Arrays.asList("one"), StringUtils.unmergeStringArrayList("one", Preferences.SEP));
        // Empty input: "" one way, null the other; trailing empty entries are dropped.
        assertEquals("", StringUtils.mergeStringArrayList(new ArrayList<>(), Preferences.SEP));
        assertEquals("", StringUtils.mergeStringArrayList(null, Preferences.SEP));
        assertNull(StringUtils.unmergeStringArrayList("", Preferences.SEP));
        assertEquals(Arrays.asList("a"), StringUtils.unmergeStringArrayList("a#!#", Preferences.SEP));
    }
}
