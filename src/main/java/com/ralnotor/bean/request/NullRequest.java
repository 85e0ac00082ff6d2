/*
 * Request type with no fields or methods; an instance carries no business data.
 */
package com.ralnotor.bean.request;

public class NullRequest {
}
