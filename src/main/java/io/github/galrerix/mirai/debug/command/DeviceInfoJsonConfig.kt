/*
 * Configures a kotlinx JSON builder to skip unknown keys, accept lenient input and pretty-print
 * its output.
 */
package io.github.galrerix.mirai.debug.command

import kotlinx.serialization.json.JsonBuilder

public object DeviceInfoJsonConfig : (JsonBuilder) -> Unit {
    override fun invoke(builder: JsonBuilder) {
        builder.ignoreUnknownKeys = true
        builder.isLenient = true
        builder.prettyPrint = true
    }
}
