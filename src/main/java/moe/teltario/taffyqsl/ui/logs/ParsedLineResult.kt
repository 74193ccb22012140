/*
 * Holds one raw line with the tokens and QSO entries parsed from it.
 */
package moe.teltario.taffyqsl.ui.logs

data class ParsedLineResult(
    /** 逻辑行块序号。 */
    val rawLineIndex: Int,
    val rawLine: String,
    val tokens: List<ParsedToken>,
    val qsos: List<ParsedQsoEntry>,
)
