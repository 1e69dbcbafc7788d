/*
 * Stand-in for the file that Flutter's tooling generates from the Dart side's plugin list. This
 * project does not hold that list, so no plugin is registered.
 */
package io.flutter.plugins;

import io.flutter.embedding.engine.FlutterEngine;

public final class GeneratedPluginRegistrant {
    public static void registerWith(FlutterEngine flutterEngine) {
    }
}
