/*
 * Checks iPassFile, which the test uses as a File. It copies a folder tree with copyDir and one
 * file with copyFile, then deletes the copied tree, all inside a JUnit temporary folder that is
 * removed after the test.
 */
package com.sollevel.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class iPassFileTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void copiesFilesAndDirectoriesAndDeletesRecursively() throws Exception {
        File source = folder.newFolder("source");
        Files.write(new File(source, "a.json").toPath(), "a".getBytes());
        File sub = new File(source, "sub");
        sub.mkdir();
        Files.write(new File(sub, "b.json").toPath(), "b".getBytes());

        iPassFile copy = new iPassFile(folder.getRoot() + "/copy");
        // copyDir copies nested folders too, as shown by sub/b.json in the copy.
        assertTrue(copy.copyDir(source));
        assertEquals("b", new String(Files.readAllBytes(new File(copy, "sub/b.json").toPath())));
        iPassFile single = new iPassFile(folder.getRoot() + "/single.json");
        single.copyFile(new File(source, "a.json"));
        assertEquals("a", new String(Files.readAllBytes(single.toPath())));

        // delete removes the non-empty copied folder and leaves the source untouched.
        assertTrue(copy.delete());
        assertFalse(copy.exists());
        assertTrue(source.exists());
    }
}
