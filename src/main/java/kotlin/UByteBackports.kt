/*
 * Adds extension functions on Android ad-services builders, LocationManager and Java futures that
 * pass their arguments unchanged to the member method of the same name and return its result.
 * Kotlin picks a member over an extension with the same signature, so each body calls the platform
 * method rather than itself. The functions share no state and need no call order.
 */
package kotlin

import android.adservices.customaudience.CustomAudience
import android.adservices.measurement.DeletionRequest
import android.location.Location
import android.location.LocationManager
import android.os.CancellationSignal
import java.time.Instant
import java.util.concurrent.CompletableFuture
import java.util.concurrent.CompletionStage
import java.util.concurrent.Executor
import java.util.function.BiFunction
import java.util.function.Consumer

/**
 * Forwards to [CustomAudience.Builder.setActivationTime].
 */
public fun CustomAudience.Builder.setActivationTime(activationTime: Instant): CustomAudience.Builder {
  return this.setActivationTime(activationTime)
}
/**
 * Forwards to [DeletionRequest.Builder.setStart].
 */
public fun DeletionRequest.Builder.setStart(start: Instant): DeletionRequest.Builder {
  return this.setStart(start)
}

/**
 * Forwards to [CompletableFuture.handle].
 */
public fun CompletableFuture<Any?>.handle(fn: BiFunction<Any?, Throwable?, Any?>): CompletableFuture<Any?> {
  // The returned future completes with fn's value, whether this future succeeded (with a null
  // Throwable) or failed (with a null value).
  return this.handle(fn)
}
/**
 * Forwards to [CompletionStage.handle].
 */
public fun CompletionStage<Any?>.handle(fn: BiFunction<Any?, Throwable?, Any?>): CompletionStage<Any?> {
  return this.handle(fn)
}

/**
 * Forwards to [LocationManager.getCurrentLocation].
 */
public fun LocationManager.getCurrentLocation(
  provider: kotlin.String,
  cancellationSignal: CancellationSignal?,
  executor: Executor,
  consumer: Consumer<Location>): kotlin.Unit {
  // The location arrives later through consumer on executor, not as a return value, and
  // cancellationSignal may be null.
  return this.getCurrentLocation(provider, cancellationSignal, executor, consumer)
}
/**
 * Forwards to [CustomAudience.Builder.setExpirationTime].
 */
public fun CustomAudience.Builder.setExpirationTime(expirationTime: Instant): CustomAudience.Builder {
  return this.setExpirationTime(expirationTime)
}

/**
 * Forwards to [DeletionRequest.Builder.setEnd].
 */
public fun DeletionRequest.Builder.setEnd(end: Instant): DeletionRequest.Builder {
  return this.setEnd(end)
}
