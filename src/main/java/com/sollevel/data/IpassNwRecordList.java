/*
 * A plain list of directory network records with no behaviour of its own.
 */
package com.sollevel.data;

import java.util.ArrayList;

public class IpassNwRecordList extends ArrayList<IpassNwRecord>
{
}
