/*
 * Exception type that only forwards a nullable message to Exception.
 */
package com.valtaza.network

class CustomException(message: String?) : Exception(message)
