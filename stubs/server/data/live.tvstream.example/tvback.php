{"preurl":"http://live.tvstream.example/tvback_day.php?id=","list":[{"id":"d13","label":"12-13"},{"id":"d12","label":"12-12"}]}
