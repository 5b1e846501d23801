/*
 * Refresh listener type that MyExpandableListView accepts for pull-down refresh.
 */
package cn.albevex.gzcity.view;

public interface ExpandRefreshListener extends OnRefreshListener {
}
