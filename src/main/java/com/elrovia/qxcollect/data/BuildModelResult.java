package com.elrovia.qxcollect.data;

/**
 * Response to saving a template; only its code and msg are read.
 */
public class BuildModelResult extends BaseResult {
}
