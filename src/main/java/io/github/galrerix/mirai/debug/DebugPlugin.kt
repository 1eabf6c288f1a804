package io.github.galrerix.mirai.debug

import io.github.galrerix.mirai.debug.command.DeviceInfoCommand
import net.mamoe.mirai.console.command.CommandManager.INSTANCE.register
import net.mamoe.mirai.console.plugin.jvm.JvmPluginDescription
import net.mamoe.mirai.console.plugin.jvm.KotlinPlugin

/**
 * The plugin's start: registers the debug commands when the console enables it.
 */
public object DebugPlugin : KotlinPlugin(JvmPluginDescription("io.github.galrerix.mirai.debug", "1.0.0")) {
    override fun onEnable() {
        DeviceInfoCommand.register()
    }
}
