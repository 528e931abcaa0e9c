package net.dordavio.pdfmakerandreader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.adservices.customaudience.CustomAudience;
import android.adservices.measurement.DeletionRequest;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import org.robolectric.RuntimeEnvironment;
import java.time.Instant;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.CompletionStage;
import java.util.concurrent.atomic.AtomicReference;
import kotlin.UByteBackportsKt;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.robolectric.Shadows.shadowOf;

/** The extension functions in UByteBackports.kt hand each call on to the platform member. */
@RunWith(RobolectricTestRunner.class)
public class UByteBackportsTest {
    @Test
    public void buildersGetTheValuesThroughTheForwarders() {
        Instant start = Instant.ofEpochSecond(1000), end = Instant.ofEpochSecond(2000);
        DeletionRequest.Builder deletion = new DeletionRequest.Builder();
        assertSame(deletion, UByteBackportsKt.setStart(deletion, start));
        assertSame(deletion, UByteBackportsKt.setEnd(deletion, end));
        DeletionRequest request = deletion.build();
        assertEquals(start, request.getStart());
        assertEquals(end, request.getEnd());

        CustomAudience.Builder audience = new CustomAudience.Builder();
        assertSame(audience, UByteBackportsKt.setActivationTime(audience, start));
        assertSame(audience, UByteBackportsKt.setExpirationTime(audience, end));
    }

    @Test
    public void futuresAndLocationGetTheMembersResults() throws Exception {
        CompletableFuture<Object> failed = new CompletableFuture<>();
        failed.completeExceptionally(new IllegalStateException("x"));
        assertEquals("handled x", UByteBackportsKt.handle(failed, (v, e) -> "handled " + e.getMessage()).get());
        CompletionStage<Object> done = CompletableFuture.completedFuture((Object) 2);
        assertEquals(3, UByteBackportsKt.handle(done, (v, e) -> (Integer) v + 1).toCompletableFuture().get());

        LocationManager manager = (LocationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.LOCATION_SERVICE);
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(35.0);
        here.setLongitude(139.0);
        shadowOf(manager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        shadowOf(manager).simulateLocation(here);
        AtomicReference<Location> got = new AtomicReference<>();
        UByteBackportsKt.getCurrentLocation(manager, LocationManager.GPS_PROVIDER, null, Runnable::run, got::set);
        assertEquals(35.0, got.get().getLatitude(), 0.0);
    }
}
