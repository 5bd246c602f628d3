package com.bravonor.airitireader.api

/**
 * What a view model hands to its observers: the load state, the data loaded so far and the
 * server's or the error's message.
 */
data class Resource<out T>(val status: Status, val data: T?, val message: String?) {
    companion object {
        @JvmStatic
        fun <T> success(data: T?): Resource<T> = Resource(Status.SUCCESS, data, null)

        @JvmStatic
        fun <T> error(message: String?, data: T?): Resource<T> = Resource(Status.ERROR, data, message)

        @JvmStatic
        fun <T> loading(data: T?): Resource<T> = Resource(Status.LOADING, data, null)
    }
}
