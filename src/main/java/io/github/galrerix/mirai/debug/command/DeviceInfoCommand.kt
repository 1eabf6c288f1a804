package io.github.galrerix.mirai.debug.command

import io.github.galrerix.mirai.debug.DebugPlugin
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.jsonObject
import net.mamoe.mirai.console.command.SimpleCommand
import net.mamoe.mirai.console.command.UserCommandSender
import net.mamoe.mirai.message.data.buildForwardMessage
import net.mamoe.mirai.utils.DeviceInfo

/**
 * `/device`: sends the bot's device info, read from device.json in its working folder, as a
 * forward-message card with one node per field.
 */
public object DeviceInfoCommand : SimpleCommand(DebugPlugin, "device", description = "查看机器人设备信息") {
    @Handler
    public suspend fun UserCommandSender.handle() {
        val file = bot.configuration.workingDir.resolve("device.json")
        val info = DeviceInfo.run { file.loadAsDeviceInfo(Json(builderAction = DeviceInfoJsonConfig)) }
        val data = Json.parseToJsonElement(DeviceInfo.serializeToString(info)).jsonObject.getValue("data").jsonObject
        sendMessage(buildForwardMessage(subject, DeviceInfoDisplayStrategy(this)) {
            for ((name, value) in data) bot says "$name: $value"
        })
    }
}
