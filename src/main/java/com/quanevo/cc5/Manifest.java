package com.quanevo.cc5;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class Manifest {
  public static final class permission {
    /**
     * Permission name is the application ID plus ".permission.C2D_MESSAGE".
     */
    public static final String C2D_MESSAGE = "com.bigfishgames.darkromancesonatagoog.permission.C2D_MESSAGE";
  }
}
