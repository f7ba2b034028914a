<#list links as link>
ALTER TABLE ${table.MX_BIANH} ADD CONSTRAINT ${link.MXYS_BIANH} FOREIGN KEY (${link.MXYS_XUYGLZD}) REFERENCES ${link.MXYS_GUANLB} (${link.MXYS_GUANLBZD});
</#list>
