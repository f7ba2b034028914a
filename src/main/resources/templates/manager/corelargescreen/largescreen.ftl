<!DOCTYPE html>
<html>
<head>
<meta charset="UTF-8">
<title>${(OBJNAME!'')?html}</title>
<style>
body { margin: 0; }
#screen { width: 100vw; min-height: 100vh; }
</style>
</head>
<body>
<div id="screen"></div>
<script>
var base = '${rc.contextPath}/manager/largescreen/', rwid = '${(RWID!'')?js_string}';
<#if LS_CONTENT??>
document.getElementById('screen').innerHTML = '${LS_CONTENT?js_string}';
<#else>
// 未传内容时显示已保存的大屏内容
fetch(base + 'content/query?RWID=' + encodeURIComponent(rwid)).then(function (r) { return r.json(); }).then(function (ret) {
	document.getElementById('screen').innerHTML = ret.obj || '';
});
</#if>
</script>
</body>
</html>
