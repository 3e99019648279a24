package com.jalvolin.sdfilemanager;

import static org.junit.Assert.*;

import org.junit.Test;

import java.util.Arrays;

/** The app's start, as the README runs it: from the launcher entry, past the first-start policy. */
public class StartTest extends Harness {
    @Test
    public void startListsTheStorageFolder() throws Exception {
        folder("Docs");
        file("notes.txt", "hello");
        start();
        assertEquals(Arrays.asList("Docs/", "notes.txt"), rows());
    }
}
