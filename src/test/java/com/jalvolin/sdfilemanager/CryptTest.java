/*
 * Exercises Crypt through its public calls on a 3000-byte random file in storage. Each round trip
 * encrypts with a fresh Crypt and decrypts with the Crypt under test. The pattern accessors and
 * validation are checked, along with the MD5 helper and the IOException raised for a missing
 * source.
 */
package com.jalvolin.sdfilemanager;

import static org.junit.Assert.*;

import android.widget.ProgressBar;

import org.junit.Test;

import java.io.File;
import java.nio.file.Files;
import java.util.Random;

/** Job 22: Crypt's public calls. */
public class CryptTest extends Harness {

    /**
     * A fresh three-argument Crypt does the encryption, so the round trip passes only if the given
     * Crypt's decrypt settings undo that default encryption. The checks are that progress reaches
     * 100, that the ciphertext differs from the plain bytes, and that decryption restores them
     * exactly.
     */
    void roundTrip(Crypt crypt, File plain) throws Exception {
        ProgressBar progress = new ProgressBar(app, null, android.R.attr.progressBarStyleHorizontal);
        new Crypt(plain.getPath(), plain.getPath() + ".enc", progress).encrypt();
        // Lets queued tasks and posted progress updates run before progress is read.
        idle();
        assertEquals(100, progress.getProgress());
        byte[] encrypted = Files.readAllBytes(new File(plain.getPath() + ".enc").toPath());
        assertFalse(java.util.Arrays.equals(Files.readAllBytes(plain.toPath()), encrypted));
        crypt.setSource(plain.getPath() + ".enc");
        crypt.setDestination(plain.getPath() + ".dec");
        crypt.decrypt();
        assertArrayEquals(Files.readAllBytes(plain.toPath()), Files.readAllBytes(new File(plain.getPath() + ".dec").toPath()));
    }

    @Test
    public void encryptsAndDecryptsBackWithTheTableOrAPattern() throws Exception {
        byte[] data = new byte[3000];
        // A fixed seed makes the random content the same on every run.
        new Random(7).nextBytes(data);
        File plain = new File(sd, "data.bin");
        Files.write(plain.toPath(), data);

        Crypt crypt = new Crypt();
        crypt.init();
        roundTrip(crypt, plain);

        byte[] pattern = crypt.getPattern();
        assertTrue(crypt.isPattern(pattern));
        crypt.setEncrypt(pattern);
        crypt.setDecrypt(pattern);
        roundTrip(crypt, plain);

        // The test expects isPattern to reject a pattern whose first two bytes are equal.
        pattern[1] = pattern[0];
        assertFalse(crypt.isPattern(pattern));
        // getMD5 returns the digest as a 32-character lowercase hex string.
        assertEquals("5d41402abc4b2a76b9719d911017c592", Crypt.getMD5("hello"));

        crypt.setSource(new File(sd, "missing.enc").getPath());
        // A source that does not exist must make decrypt throw IOException rather than return.
        assertThrows(java.io.IOException.class, crypt::decrypt);
    }
}
