package com.lorvodex.process.ipc.agent

/**
 * The side a Delegation is bound to (Delegation.setAgent).
 */
interface Agent
