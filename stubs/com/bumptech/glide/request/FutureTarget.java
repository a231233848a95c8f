// Stand-in for Glide's FutureTarget: a load's result, waited for with get().
package com.bumptech.glide.request;

import java.util.concurrent.Future;

/**
 * Unlike Glide's FutureTarget, this one is not also a Target.
 */
public interface FutureTarget<R> extends Future<R> {
}
