<!DOCTYPE html>
<html>
<head>
<meta charset="UTF-8">
<title>大屏设计</title>
</head>
<body>
<h2>大屏设计 <span id="name"></span></h2>
<p>大屏内容 LS_CONTENT（HTML）：<br><textarea id="content" rows="16" cols="120"></textarea></p>
<button onclick="save()">保存</button>
<button onclick="preview()">预览</button>
<span id="state"></span>
<form id="previewForm" method="post" target="_blank">
	<input type="hidden" name="RWID"><input type="hidden" name="OBJNAME"><input type="hidden" name="LS_CONTENT">
</form>
<script>
var base = '${rc.contextPath}/manager/largescreen/', rwid = '${((largescreen.RWID)!'')?js_string}', objname = '';
function get(url) { return fetch(base + url).then(function (r) { return r.json(); }); }
function save() {
	fetch(base + 'content/modify', {method: 'POST', headers: {'Content-Type': 'application/json'},
		body: JSON.stringify({RWID: rwid, LS_CONTENT: document.getElementById('content').value})})
		.then(function (r) { return r.json(); })
		.then(function (ret) { document.getElementById('state').textContent = ret.state + ' ' + ret.msg; });
}
// 预览当前编辑的内容（未保存也可预览）
function preview() {
	var f = document.getElementById('previewForm');
	f.action = base + 'preview';
	f.RWID.value = rwid;
	f.OBJNAME.value = objname;
	f.LS_CONTENT.value = document.getElementById('content').value;
	f.submit();
}
get('querybyid?RWID=' + rwid).then(function (ret) {
	objname = ret.obj ? ret.obj.OBJNAME || '' : '';
	document.getElementById('name').textContent = ret.obj ? ret.obj.OBJCODE + ' ' + objname : '';
});
get('content/query?RWID=' + rwid).then(function (ret) { document.getElementById('content').value = ret.obj || ''; });
</script>
</body>
</html>
