<!DOCTYPE html>
<html>
<head>
<meta charset="UTF-8">
<title>我的系统</title>
</head>
<body>
<h2>我的系统</h2>
<ul id="systems"></ul>
<script>
fetch('${rc.contextPath}/manager/coreproject/queryshow', {method: 'POST'}).then(function (r) { return r.json(); }).then(function (ret) {
	document.getElementById('systems').innerHTML = (ret.obj || []).map(function (s) {
		var name = String(s.OBJNAME).replace(/[&<>"]/g, function (c) { return '&#' + c.charCodeAt(0) + ';'; });
		return '<li>' + (s.RES_ACTION ? '<a href="${rc.contextPath}' + s.RES_ACTION + '">' + name + '</a>' : name) + '</li>';
	}).join('');
});
</script>
</body>
</html>
