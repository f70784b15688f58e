package com.qualenex.diandian.model

/** Input error codes of a send's ack result; the server's numbers are not in the tree, so these are placeholders. */
enum class ErrorCode(val value: Int) {
    TextInputLimit(1),
    ImageInputLimit(2),
    XmlParseError(3),
    AgentError(4),
}
