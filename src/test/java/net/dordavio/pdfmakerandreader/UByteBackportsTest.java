/*
 * Checks that the Kotlin extension functions in UByteBackportsKt hand each call to the matching
 * platform member. They are tested on two ad-services builders and on CompletionStage.handle. Each
 * forwarder's return value is compared with what the member itself yields.
 */
package net.dordavio.pdfmakerandreader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.adservices.customaudience.CustomAudience;
import android.adservices.measurement.DeletionRequest;
import java.time.Instant;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.CompletionStage;
import kotlin.UByteBackportsKt;
import org.junit.Test;

/**
 * The extension functions in UByteBackports.kt hand each call on to the platform member. A plain
 * JUnit test on android-all's classes: Robolectric leaves package kotlin to the JVM's own loader.
 */
public class UByteBackportsTest {
    @Test
    public void buildersGetTheValuesThroughTheForwarders() {
        // The two instants differ, so a forwarder that swapped start and end would fail the reads
        // below.
        Instant start = Instant.ofEpochSecond(1000), end = Instant.ofEpochSecond(2000);
        DeletionRequest.Builder deletion = new DeletionRequest.Builder();
        // assertSame shows that the forwarder returns the builder it was given, so calls can be
        // chained.
        assertSame(deletion, UByteBackportsKt.setStart(deletion, start));
        assertSame(deletion, UByteBackportsKt.setEnd(deletion, end));
        DeletionRequest request = deletion.build();
        assertEquals(start, request.getStart());
        assertEquals(end, request.getEnd());

        CustomAudience.Builder audience = new CustomAudience.Builder();
        // This builder is never built; only the returned identity is checked.
        assertSame(audience, UByteBackportsKt.setActivationTime(audience, start));
        assertSame(audience, UByteBackportsKt.setExpirationTime(audience, end));
    }

    @Test
    public void futuresGetTheMembersResults() throws Exception {
        // On failure, handle passes the exception to the function, giving "handled x".
        CompletableFuture<Object> failed = new CompletableFuture<>();
        failed.completeExceptionally(new IllegalStateException("x"));
        assertEquals("handled x", UByteBackportsKt.handle(failed, (v, e) -> "handled " + e.getMessage()).get());
        // The stage completed with 2, so the function returns 2 + 1 = 3.
        CompletionStage<Object> done = CompletableFuture.completedFuture((Object) 2);
        assertEquals(3, UByteBackportsKt.handle(done, (v, e) -> (Integer) v + 1).toCompletableFuture().get());
    }
}
