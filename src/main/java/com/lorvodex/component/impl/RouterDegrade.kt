package com.lorvodex.component.impl

/**
 * A router degrade strategy that a host registers through a RouterDegradeBean; RouterDegradeCache makes one
 * instance of each class.
 */
interface RouterDegrade
