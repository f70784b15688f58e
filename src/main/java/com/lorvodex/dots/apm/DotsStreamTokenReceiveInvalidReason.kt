/*
 * Lists the reasons an incoming stream token is treated as invalid, each paired with a lowercase
 * snake_case string in value that mirrors the constant's name.
 */
package com.lorvodex.dots.apm

/**
 * Stream Token Receive Invalid 原因
 */
enum class DotsStreamTokenReceiveInvalidReason(val value: String) {
    NULL_MESSAGE_BODY("null_message_body"),
    JSON_PARSE_FAILED("json_parse_failed"),
    NULL_RECEIVE_DATA("null_receive_data"),
    USER_ID_MISMATCH("user_id_mismatch"),
    DEVICE_ID_MISMATCH("device_id_mismatch"),
    SESSION_NOT_FOUND("session_not_found"),
    RECEIVE_CALLBACK_NOT_FOUND("receive_callback_not_found"),
    CONVERSATION_ID_MISMATCH("conversation_id_mismatch"),
    UUID_MISMATCH("uuid_mismatch")
}
