<#include "ColumnDef.ftl">
ALTER TABLE ${table.MX_BIANH} CHANGE COLUMN ${oldColumn.MXZD_BIANH} <@coldef newColumn/>;
