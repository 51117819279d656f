package com.sysavio.api;

/** Builds a destination pojo from a source pojo. */
public interface PojoBuilder<S, D> {

    D build(S source);
}
