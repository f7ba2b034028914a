<#include "ColumnDef.ftl">
CREATE TABLE ${table.MX_BIANH} (
<#list columns as col>
  <@coldef col/><#sep>,</#sep>
</#list>
<#if table.MX_ZHUJZD?has_content>  , PRIMARY KEY (${table.MX_ZHUJZD})</#if>
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4 COMMENT='${q(table.MX_MINGC)}';
<#list indexs![] as index>
CREATE <#if (index.MXSY_SHIFWY!0) == 1>UNIQUE </#if>INDEX ${index.MXSY_BIANH} ON ${table.MX_BIANH} (${index.MXSY_ZIDLB});
</#list>
<#list links![] as link>
ALTER TABLE ${table.MX_BIANH} ADD CONSTRAINT ${link.MXYS_BIANH} FOREIGN KEY (${link.MXYS_XUYGLZD}) REFERENCES ${link.MXYS_GUANLB} (${link.MXYS_GUANLBZD});
</#list>
