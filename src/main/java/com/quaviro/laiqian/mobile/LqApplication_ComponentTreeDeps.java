/*
 * Empty final class that declares no fields, methods or nested types.
 */
package com.quaviro.laiqian.mobile;

public final class LqApplication_ComponentTreeDeps {
}
