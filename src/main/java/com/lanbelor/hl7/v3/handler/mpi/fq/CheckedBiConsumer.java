package com.lanbelor.hl7.v3.handler.mpi.fq;

import com.lanbelor.exception.SException;

/**
 * A BiConsumer that may throw SException.
 */
@FunctionalInterface
public interface CheckedBiConsumer<T, U> {

	void accept(T t, U u) throws SException;
}
