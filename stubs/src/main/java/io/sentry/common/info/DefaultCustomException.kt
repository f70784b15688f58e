// Stand-in for the crash SDK's custom exception (io.sentry.common.info, not in the served io.sentry 7.9.0): a plain
// exception carrying the message that ReactInstanceUtil throws when a bundle file is empty.
package io.sentry.common.info

class DefaultCustomException(message: String) : Exception(message)
