package moe.teltario.taffyqsl.data.config

/**
 * An operating mode from TrustedQSL's station data.
 */
data class Mode(
    val name: String,
    val group: String,
    val adifMode: String,
    val adifSubmode: String = "",
)
